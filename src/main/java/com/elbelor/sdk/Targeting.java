package com.elbelor.sdk;

/**
 * Targeting of an impression config; it carries no settings yet.
 */
public class Targeting {
}
