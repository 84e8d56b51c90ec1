package com.app.markeet.model;

import java.io.Serializable;

/**
 * The buyer's profile as SharedPref stores it.
 */
public class BuyerProfile implements Serializable {
}
