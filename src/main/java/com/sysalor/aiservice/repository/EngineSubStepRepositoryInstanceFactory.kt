/*
 * Singleton function object; each invoke() call builds and returns a new EngineSubStepRepository.
 */
package com.sysalor.aiservice.repository

/**
 * 引擎子步骤仓库实例创建工厂（单例）
 *
 */
internal object EngineSubStepRepositoryInstanceFactory :
    () -> EngineSubStepRepository {
    override fun invoke(): EngineSubStepRepository {
        return EngineSubStepRepository()
    }

}
