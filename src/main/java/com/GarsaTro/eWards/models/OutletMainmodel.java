/*
 * The wrapper that OutLetSelection parses from the stored outlet-list JSON.
 */
package com.GarsaTro.eWards.models;

import java.util.List;

public class OutletMainmodel {
    public List<OutletModel> outlets;
}
