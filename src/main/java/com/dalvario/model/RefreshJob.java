/*
 * An EventBus event. JobFragment reloads its page on it and ignores tabId.
 */
package com.dalvario.model;

public class RefreshJob {
    public int tabId;
}
