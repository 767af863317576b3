/*
 * Holds entities in an ArrayList and answers type queries by scanning it with Class.isInstance, so
 * an entity matches through any class or interface it extends or implements. Nulls are dropped on
 * add; there is no removal and no duplicate check, so the same object can be listed twice and is
 * then returned twice by GetEntities.
 */
package com.bralazo.sdk;

import com.bralazo.common.funcInterface.IEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The entity set LMDSDK dispatches to. List order is lookup order: GetEntity returns the first
 * entity of a type, GetEntities keeps the order.
 */
public class Entities {

    private final ArrayList<IEntity> entityList = new ArrayList<>();

    public Entities() {
    }

    public void AddEntity(IEntity entity) {
        if (entity != null) {
            entityList.add(entity);
        }
    }

    /**
     * Returns the live list, not a copy; adding to it changes every later lookup.
     */
    public ArrayList<IEntity> getEntityList() {
        return entityList;
    }

    /**
     * Returns null when no entity matches.
     */
    public <T extends IEntity> T GetEntity(Class<T> type) {
        for (IEntity entity : entityList) {
            if (type.isInstance(entity)) {
                return type.cast(entity);
            }
        }
        return null;
    }

    public <T extends IEntity> ArrayList<T> GetEntities(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (IEntity entity : entityList) {
            if (type.isInstance(entity)) {
                list.add(type.cast(entity));
            }
        }
        return list;
    }

    /**
     * Whether some entity implements the interface named by name: its simple name
     * ("IShareProvider"), its full name, or the API name it provides ("Share" for
     * IShareProvider).
     */
    public boolean HasImplementer(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        // Example: "Share" gives "IShareProvider"; a name already in that form, such as
        // "IShareProvider", still matches through the simple-name test.
        String providerName = "I" + name + "Provider";
        for (IEntity entity : entityList) {
            Set<Class<?>> interfaces = new HashSet<>();
            // Interfaces are collected per entity, including superinterfaces and those of
            // superclasses, so every entity matches the name "IEntity".
            collectInterfaces(entity.getClass(), interfaces);
            for (Class<?> item : interfaces) {
                if (item.getSimpleName().equals(name) || item.getName().equals(name)
                        || item.getSimpleName().equals(providerName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectInterfaces(Class<?> type, Set<Class<?>> out) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> item : c.getInterfaces()) {
                // add returns false for an interface already seen, which stops repeated walks over
                // shared superinterfaces.
                if (out.add(item)) {
                    collectInterfaces(item, out);
                }
            }
        }
    }
}
