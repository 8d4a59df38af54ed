/*
 * Hooks through which the scene asks the host to open a uri, a uri carrying tasks, or the address
 * screen.
 */
package com.garvotra.game.dreamcity.core;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;

import java.util.List;

/**
 * The host's page jumps.
 */
public interface UserActionDelegate {
    boolean onJumpUri(String uri);

    /**
     * Jumps to uri for the given tasks, so the page opened can complete them.
     */
    boolean onJumpUriWithTasks(String uri, List<ITaskItem> tasks);

    boolean onJumpAddressUI();
}
