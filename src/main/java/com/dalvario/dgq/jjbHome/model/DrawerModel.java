/*
 * A plain holder with one public int id and no logic.
 */
package com.dalvario.dgq.jjbHome.model;

public class DrawerModel {
    public int id;
}
