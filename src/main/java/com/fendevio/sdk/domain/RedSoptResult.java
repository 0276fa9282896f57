/*
 * Gson bean for the red-point counters. The counters are ints, so a key missing from the reply
 * reads as 0 rather than null. A missing section is still null: c, or any of server, card,
 * transaction and posts. transaction and posts share LogBean because each carries only log.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the red-point counters: c{server{open, future}, card{total, log},
 * transaction{log}, posts{log}}.
 */
public class RedSoptResult implements Serializable {
    CBean c;

    public CBean getC() {
        return c;
    }

    /**
     * Each section is filled from the key of the same name under c.
     */
    public static class CBean implements Serializable {
        ServerBean server;
        CardBean card;
        LogBean transaction;
        LogBean posts;

        public ServerBean getServer() {
            return server;
        }

        public CardBean getCard() {
            return card;
        }

        public LogBean getTransaction() {
            return transaction;
        }

        public LogBean getPosts() {
            return posts;
        }
    }

    public static class ServerBean implements Serializable {
        int open;
        int future;

        public int getOpen() {
            return open;
        }

        public int getFuture() {
            return future;
        }
    }

    public static class CardBean implements Serializable {
        int total;
        int log;

        public int getTotal() {
            return total;
        }

        public int getLog() {
            return log;
        }
    }

    /**
     * Shared by transaction and posts, which each hold a single log count.
     */
    public static class LogBean implements Serializable {
        int log;

        public int getLog() {
            return log;
        }
    }
}
