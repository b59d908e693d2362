/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2;

public enum Status {
    NONE(0), QUEUED(1), DOWNLOADING(2), PAUSED(3), COMPLETED(4), CANCELLED(5), FAILED(6), REMOVED(7), DELETED(8), ADDED(9);

    private final int value;

    Status(int value) { this.value = value; }

    public int getValue() { return value; }

    public static Status valueOf(int value) {
        for (Status status : values()) if (status.value == value) return status;
        return NONE;
    }
}
