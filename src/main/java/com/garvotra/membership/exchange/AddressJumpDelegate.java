/*
 * Handed to ConfigManager.initWith and kept in its public addressJumpDelegate field.
 */
package com.garvotra.membership.exchange;

/**
 * Opens the host's address editor; false when it could not be opened.
 */
public interface AddressJumpDelegate {
    boolean onJumpAddressUI();
}
