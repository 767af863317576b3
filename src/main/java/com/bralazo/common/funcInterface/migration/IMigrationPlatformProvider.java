/*
 * Returns, synchronously and as a plain string, the platform a migration targets.
 */
package com.bralazo.common.funcInterface.migration;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 迁移的目标平台
 */
public interface IMigrationPlatformProvider extends IEntity {
    String MigrationPlatform();
}
