/*
 * Plain holder of one address, with public fields set directly and each IAddress getter returning
 * its field unchanged, or null when unset.
 */
package com.garvotra.game.dreamcity.core.data.model;

import com.zalriria.android.addresswares.AddressPickDlg;

/**
 * A delivery address of the user.
 */
public class Address implements AddressPickDlg.IAddress {
    public String detail;
    public String name;
    public String phoneNumber;

    @Override
    public String getDetail() {
        return detail;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
