/*
 * Stores an array of server entries and hands them out in round-robin order, starting at a
 * position taken from the current time. Until setServers is called the list is empty and next
 * returns null. All callers share one cursor.
 */
package com.jaltalor.ad.config;

import com.StringDecoder;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.StringUtils;

public class ServerList {
    private String[] servers;
    private int index;
    public final String name;

    protected ServerList(final String name) {
        this.servers = new String[0];
        this.index = 0;
        this.name = name;
    }

    protected void setServers(final String[] servers) {
        LogUtils.debug(this.name + StringDecoder.decode(new byte[]{}, "") + StringUtils.joinStrings(servers));
        this.servers = servers;
        this.resetIndex();
    }

    // Starts the rotation at a time-based position
    private void resetIndex() {
        if (this.servers.length != 0) {
            // Example: with 3 servers and a clock of 1000007 ms, the start index is 1000007 % 3 =
            // 2.
            this.index = (int)(System.currentTimeMillis() % this.servers.length);
        }
    }

    public int size() {
        return this.servers.length;
    }

    protected boolean isEmpty() {
        return this.servers.length == 0;
    }

    protected int nextIndex() {
        if (this.servers.length == 0) {
            return 0;
        }
        final int ret = this.index;
        // Wraps to 0 after the last entry: with 3 servers and a start of 2, indexes run 2, 0, 1,
        // 2.
        this.index = (this.index + 1) % this.servers.length;
        return ret;
    }

    private String getServer(final int index) {
        return this.servers[index];
    }

    protected String next() {
        return (this.servers.length == 0) ? null : this.getServer(this.nextIndex());
    }
}
