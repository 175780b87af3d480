/*
 * Wraps the list of top-up packs as Gson parses it from JSON.
 */
package com.GarsaTro.eWards.models;

import java.util.List;

public class TopupMainModel {
    public List<TopUpModel> topup;
}
