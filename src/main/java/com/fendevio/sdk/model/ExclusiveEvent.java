package com.fendevio.sdk.model;

/** An exclusive event in the user centre's list (only the list type is used). */
public class ExclusiveEvent {
}
