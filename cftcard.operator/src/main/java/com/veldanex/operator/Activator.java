/*
 * Plug-in activator that keeps a static reference to the running instance from start until stop.
 * On start it also publishes an IBundleInfoService in the OSGi registry. That service is an inner
 * class that hands out this activator's help-page table and a fixed menu order.
 */
package com.veldanex.operator;

import com.veldanex.server.service.BundleInfoAdapter;
import com.veldanex.server.service.IBundleInfoService;

import java.util.Hashtable;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "cftcard.operator"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	//帮助文档菜单列表
	private String[][] helpFileNodes =  new String[][]{
            new String[]{"帮助文档内容--操作员管理","help/operator/operator.html","70"},
            new String[]{"操作员管理--操作员信息","help/operator/operator_1.html"},
            new String[]{"操作员管理--角色管理","help/operator/operator_2.html"}
        };

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		registerOSGiService(context);
	}
	/**
	 * Registers the service under the IBundleInfoService interface with one "name" property equal
	 * to PLUGIN_ID, so a registry filter on that property can pick this bundle's entry out of
	 * several.
	 */
	private void registerOSGiService(BundleContext context){
    	Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("name", PLUGIN_ID);
		context.registerService(IBundleInfoService.class, new OperatorBundleInfoService(), ht);
    }
	
	/**
	 * Non-static inner class, so getHelpFileNodes returns the enclosing activator's array itself.
	 * The first row of that table carries a third column "70", the same value getMenuOrder
	 * returns.
	 */
	class OperatorBundleInfoService extends BundleInfoAdapter{

		@Override
		public String[][] getHelpFileNodes() {
			return helpFileNodes;
		}

		@Override
		public int getMenuOrder() {
			return 70;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null from the moment shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
