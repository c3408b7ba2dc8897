/*
 * Sends edits, creations and deletions of ConfigBeanModel objects from the model framework to the
 * config server and to the view links of a GUI config plugin. Creation adds a view link and then
 * stores the bean through the edit path. Deletion removes the config elements first and the link
 * after that. Only bean data that is an IConfigBean reaches the server, and failures are wrapped
 * in ModelPropagationException.
 */
package com.bradetec.ma.gui.config.propsheets;

import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigContext;
import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectPropagator;
import modelobjects.framework.model.ModelPropagationException;

public class ConfigBeanPropagator implements ModelObjectPropagator {
	private IGUIConfigPlugin m_plugin;

	public ConfigBeanPropagator(IGUIConfigPlugin plugin) {
		m_plugin = plugin;
	}

	public IGUIConfigPlugin getPlugin() {
		return m_plugin;
	}

	protected IConfigContext getConfigContext() {
		// Resolved through the plugin's context on every call; the result is not cached.
		return m_plugin.getPluginContext().getConfigContext();
	}

	protected IViewActions getViewUpdater() {
		return m_plugin.getViewUpdater();
	}

	public void propagateModelEdit(ModelObjectAdapter adapter) throws ModelPropagationException {
		try {
			ConfigBeanModel bean = (ConfigBeanModel) adapter.getModelObject();
			// Data that is not an IConfigBean is skipped without error.
			if (bean.getData() instanceof IConfigBean) {
				IConfigBean configBean = (IConfigBean) bean.getData();
				// Store configElement
                getConfigContext().getConfigServer().storeConfigElement(configBean);
			}
		} catch (Exception e) {
			throw new ModelPropagationException(e);
		}
	}

	public void propagateModelCreation(ModelObjectAdapter adapter) throws ModelPropagationException {
		try {
			ConfigBeanModel bean = (ConfigBeanModel) adapter.getModelObject();
			if (bean.getData() instanceof IConfigBean) {
				IConfigBean configBean = (IConfigBean) bean.getData();
				// add it to the config
				if (getViewUpdater() != null) {
					// A link is made only when the plugin has a view updater. It receives the view
					// name, the config bean name, the template flag and the plugin's factory.
					getViewUpdater().createLink(bean.getViewName(), configBean.getName(), bean.isTemplate(), (IConfigPluginFactory) m_plugin.getFactory());
				}
			}
			// Every creation is stored through the edit path, so a new bean is stored even when
			// there is no view updater.
			propagateModelEdit(adapter);
		} catch (ModelPropagationException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ModelPropagationException(e);
		}
	}

	public void propagateModelDeletion(ModelObjectAdapter adapter) throws ModelPropagationException {
		performModelDeletion((ConfigBeanModel) adapter.getModelObject());
	}

	public void performModelDeletion(ConfigBeanModel bean) throws ModelPropagationException {
		try {
			// A null bean means deleting this plugin's own link rather than any config element.
			if (bean == null) {
				// Delete this plugin's link
				getViewUpdater().deleteLink(m_plugin.getLink());
			} else if (bean.getData() instanceof IConfigBean) {
				IConfigBean configBean = (IConfigBean) bean.getData();
				IConfigServer configServer = getConfigContext().getConfigServer();
				// get list of things to delete
				String[] elementPaths = getDeleteNames(configBean);
				if (elementPaths == null) {
				    throw new IllegalArgumentException("No beans to delete");
				}
				// remove config elements
				configServer.removeConfigElements(elementPaths);
				// The view link is removed after the config elements are deleted, so a refused
				// deletion keeps it.
				if (bean.getViewName() != null) {
				    if (getViewUpdater() != null) {
				        // remove the link to it
				        getViewUpdater().deleteLink(bean.getViewName(), configBean.getName());
				    }
				}
			}
		} catch (Exception e) {
			throw new ModelPropagationException(e);
		}
	}

	protected String[] getDeleteNames(IConfigBean configBean) {
        // By default only the bean's own element is removed; for example, a bean named X gives
        // {"X"}.
        return new String[] {configBean.getName()};
    }
}
