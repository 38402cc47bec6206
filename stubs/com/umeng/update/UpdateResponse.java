package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer (not served by any registry); it carries nothing.
 */
public class UpdateResponse {
}
