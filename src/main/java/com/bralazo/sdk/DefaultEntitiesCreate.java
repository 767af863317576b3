/*
 * Builds a fresh Entities holding four fixed implementations on every call; nothing is cached
 * between calls.
 */
package com.bralazo.sdk;

import com.bralazo.entities.initializer.TapTapProvider;
import com.bralazo.flayoneoaid.OAIDAPI;
import com.dorrolin.lmdpass.lmdpass;

import net.garrimex.GarriMexProvider;

/**
 * The project's own entities, used when the game hands no entity set to SetProviderInterfaces.
 */
public class DefaultEntitiesCreate {

    public static Entities Create() {
        Entities entities = new Entities();
        // Insertion order is lookup order, so for a capability several of these share, GetEntity
        // picks the earliest added.
        entities.AddEntity(new lmdpass());
        entities.AddEntity(new OAIDAPI());
        entities.AddEntity(new TapTapProvider());
        entities.AddEntity(new GarriMexProvider());
        return entities;
    }
}
