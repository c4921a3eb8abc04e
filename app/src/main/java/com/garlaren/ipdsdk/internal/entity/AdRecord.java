package com.garlaren.ipdsdk.internal.entity;

import java.util.ArrayList;

/**
 * One ad id's counters for one day (AdRecordManager, table rec).
 */
public class AdRecord {

    /** The day, as DateUtil.currentDate gives it. */
    public String date;
    public int start;
    public int load;
    public int show;
    public int finish;
    /** Starts since the last load. */
    public int notLoad;
    /** No request before this time (ms); 0 for none. */
    public long nextRequestTime;
    /** Times (ms) of recent errors by kind (see RecordUpdater): no fill, no material, other. */
    public ArrayList<Long> nf = new ArrayList<>();
    public ArrayList<Long> nm = new ArrayList<>();
    public ArrayList<Long> ne = new ArrayList<>();
}
