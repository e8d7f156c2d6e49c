/*
 * Forwards module lookups to DbManager; a missing id gives null.
 */
package com.wellaren.data;

/**
 * Module lookups over the database.
 */
public class ModuleRepository {
    public DbManager dbManager;

    public ModuleRepository(DbManager dbManager) {
        this.dbManager = dbManager;
    }

    public Module getModuleById(long moduleId) {
        return dbManager.getModuleById(moduleId);
    }
}
