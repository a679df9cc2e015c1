package com.elrifen.impl

import android.app.Application
import com.elrifen.ElriFenClient
import com.elrifen.impl.configuration.Logger
import com.elrifen.plugin.events.ElriFenEventFactory
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The Plugin Manager initializes the plugins that the ElriFen client executes.
 */
internal class PluginManager(application: Application?) {
    /** The logger instance for this class.  */
    private val logger = Logger.getInstance("BC_PLUGIN")

    /** All plugins that need to receive events.  */
    private val plugins = mutableListOf<ElriFenClient.Plugin>()

    /** The cache containing plugin classes for class names.  */
    private val pluginClasses = mutableMapOf<String, Class<out ElriFenClient.Plugin>?>()

    /**
     * Creates a new instance of this plugin manager.
     *
     * @param application the application this `PluginManager` was created from in order to register the
     * `ActivityLifecycle` so that the Event Queue is cleared when an activity is paused.
     */
    init {
        // Without an application no lifecycle hook is registered, so plugins are destroyed only by
        // explicit destroyPlugins calls.
        if (application != null) {
            // Register the activity lifecycle callbacks through reflection, using a dynamic proxy.
            try {
                // Any failure in this reflective lookup or registration is logged and construction
                // still succeeds, just without the pause hook.
                val cls = Class.forName("android.app.Application\$ActivityLifecycleCallbacks")
                // The proxy routes every ActivityLifecycleCallbacks method to
                // ActivityLifecycleHandler, which acts only on onActivityPaused.
                val activityLifecycleCallbacks = Proxy.newProxyInstance(
                    cls.classLoader,
                    arrayOf(cls),
                    ActivityLifecycleHandler()
                )
                val registerActivityLifecycleCallbacksMethod = application.javaClass.getMethod(
                    "registerActivityLifecycleCallbacks",
                    cls
                )
                registerActivityLifecycleCallbacksMethod.invoke(
                    application,
                    activityLifecycleCallbacks
                )
            } catch (e: Exception) {
                logger.error("Unable to setup activity lifecycle listener", e)
            }
        }
    }

    /**
     * Load all registered plugins.
     *
     * @param interactions the interactions to run on a separate thread, not the main thread.
     */
    private fun loadPlugins(interactions: Collection<ElriFenClient.Plugin>, manager: PluginManager) {
        // Each onLoad is isolated: a Throwable from one plugin is logged and the rest still load.
        // Queued events are handled only after every plugin has been tried.
        for (interaction in interactions) {
            try {
                interaction.onLoad()
            } catch (e: Throwable) {
                manager.logger.error("Unable to execute interaction: ", e)
            }
        }
        // Handle all events that are queued.
        ElriFenEventFactory.getInstance().handleAllEvents()
    }

    /**
     * Destroy all registered plugins.
     */
    fun destroyPlugins() {
        // Create copy of the list
        val pluginsCopy: List<ElriFenClient.Plugin> = java.util.ArrayList(plugins)
        // The count is read before the list is cleared, and the list is cleared before any
        // onDestroy runs. A plugin that fails in onDestroy is logged and the others are still
        // destroyed.
        val numberOfPlugins = pluginsCopy.size
        plugins.clear()

        for (plugin in pluginsCopy) {
            try {
                plugin.onDestroy()
            } catch (e: Throwable) {
                logger.error("Unable to destroy interaction: ", e)
            }
        }
        if (numberOfPlugins > 0) {
            logger.info("Destroying all ($numberOfPlugins) interactions")
        }
    }

    /**
     * Retrieve the plugin class for the given class name.
     *
     * @param className the fully qualified class name.
     * @return the plugin class to run the interaction.
     */
    fun getPlugin(className: String): Class<out ElriFenClient.Plugin>? {
        // containsKey is used rather than a null check so that a cached null for a class that
        // failed before is returned without another Class.forName.
        if (pluginClasses.containsKey(className)) {
            return pluginClasses[className]
        }
        try {
            // This cast is unchecked; the real type check is the isAssignableFrom test in
            // registerPluginClass.
            val pluginClass = Class.forName(className) as Class<out ElriFenClient.Plugin>
            val registeredPluginClass = registerPluginClass(pluginClass, className)
            if (registeredPluginClass != null) {
                return registeredPluginClass
            }
        } catch (ex: ClassNotFoundException) {
            logger.error("Plugin class '$className' not found.$ex")
        }
        // The failure is cached both for a missing class and for a class that is not a Plugin, so
        // later calls return null at once.
        pluginClasses[className] = null
        return null
    }

    /**
     * Initializes the plugins.
     *
     * @param interactions the plugins to initialize.
     */
    @JvmName("initialize")
    fun initialize(interactions: Collection<ElriFenClient.Plugin>) {
        // Plugins are added on the calling thread before the load thread starts, so destroyPlugins
        // reaches them even if onLoad has not run yet.
        plugins.addAll(interactions)
        // start loading all plugins on a different thread than the main thread
        Thread { loadPlugins(interactions, this) }.start()
    }

    /**
     * Register a plugin class with the given class name.
     *
     * @param pluginClass the plugin class.
     * @param className   the className of the plugin class.
     * @return the plugin Class that was registered or `null`.
     */
    fun registerPluginClass(
        pluginClass: Class<out ElriFenClient.Plugin>,
        className: String
    ): Class<out ElriFenClient.Plugin>? {
        // Only classes implementing Plugin are cached. Others return null and leave the cache
        // unchanged here.
        if (ElriFenClient.Plugin::class.java.isAssignableFrom(pluginClass)) {
            pluginClasses[className] = pluginClass
            logger.info("Register plugin class for class name '$className'.")
            return pluginClass
        }
        return null
    }

    /**
     * Handles the activity life cycle events.
     */
    private inner class ActivityLifecycleHandler : InvocationHandler {
        /** The name of the paused event.  */
        private val eventName: String = "onActivityPaused"

        /**
         * Returns null for every callback method, which fits the void callbacks. Plugins are
         * destroyed before the event queue is cleared.
         */
        override fun invoke(proxy: Any, method: Method, args: Array<Any>): Any? {
            if (eventName == method.name) {
                logger.info("onActivityPaused: destroying plugins and clearing EventQueue")
                destroyPlugins()
                // Clear the event queue.
                ElriFenEventFactory.getInstance().clearEvents()
            }
            return null
        }
    }
}
