/*
 * Mutable data holder that pairs parent, side and child bounds with an index, depth, label and
 * name.
 */
package com.miui.zeus.mimo.sdk;

import java.util.List;

public final class ClickDetail {
    public Bounds parent;
    public Bounds left;
    public Bounds right;
    public List<Bounds> children;
    public int index;
    public int depth;
    public String label;
    public String name;
}
