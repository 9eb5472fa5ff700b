package com.example.ytds_yiti.user.adapter;

/**
 * Adapter for CSActivity's test list. CSActivity only declares it.
 */
public class CSAdapter {
}
