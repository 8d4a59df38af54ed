/*
 * Host analytics hooks: subclasses send named exposure and control hits, and the map overloads
 * turn a server report into such a hit.
 */
package com.garvotra.game.dreamcity.core;

import java.util.Map;

/**
 * The host's analytics. A report (the server's report object of a task or scene item) carries its
 * event name under "name" and is sent with all its entries as the hit's params.
 */
public abstract class AnalyticDelegate {
    public abstract void utExposeHit(String name, Map<String, String> params);

    public abstract void utControlHit(String name, Map<String, String> params);

    public void utExposeHit(Map<String, String> report) {
        if (report != null) {
            // The whole report goes out as the params, its "name" entry included; a null report
            // sends nothing.
            utExposeHit(report.get("name"), report);
        }
    }

    public void utControlHit(Map<String, String> report) {
        if (report != null) {
            utControlHit(report.get("name"), report);
        }
    }
}
