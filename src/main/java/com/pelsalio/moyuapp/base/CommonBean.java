package com.pelsalio.moyuapp.base;

import java.io.Serializable;

/**
 * Answer body of calls whose data the app does not read.
 */
public class CommonBean implements Serializable {
}
