/*
 * A type with no fields or methods, so it carries only its class.
 */
package com.dalvario.dgq.jjbHome.model;

public class NavTips {
}
