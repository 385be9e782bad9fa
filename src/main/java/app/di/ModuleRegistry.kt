/*
 * Keeps factory definitions keyed by a mapping string and refuses duplicate mappings unless
 * overriding is allowed, either per call or for the whole registry.
 */
package app.di

import androidx.navigation.b_2
import definition.FactoryDefinition
import org.koin.core.instance.SingleInstanceFactory
import value.ScopeDefinition

/**
 * 模块注册表
 */
class ModuleRegistry(
    val allowOverwrite: Boolean = false,
) {
    private val singleInstanceFactories = HashSet<SingleInstanceFactory<*>>()
    
    private val factories = HashMap<String, FactoryDefinition<*>>()
    
    // 存储所有作用域定义
    private val scopeDefinitions = HashSet<ScopeDefinition>()
    
    /**
     * Returns the live set rather than a copy, so anything a caller adds goes straight into the
     * registry.
     */
    fun getSingleInstanceFactories(): HashSet<SingleInstanceFactory<*>> = singleInstanceFactories

    fun registerFactory(
        mapping: String,
        factory: FactoryDefinition<*>,
        allowOverride: Boolean = false
    ) {
        // 不允许覆盖时，重复的映射会抛出异常
        if (!allowOverride && !allowOverwrite && factories.containsKey(mapping)) {
            // b_2.t is reached only when both override flags are false and the mapping already
            // exists.
            b_2.t(factory, mapping)
        }
        factories[mapping] = factory
    }
}
