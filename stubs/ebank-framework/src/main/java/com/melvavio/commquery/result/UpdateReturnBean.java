package com.melvavio.commquery.result;

/**
 * Stand-in for the ebank host's answer of a CommQuery update; the console's updates return it
 * empty.
 */
public class UpdateReturnBean {
}
