package com.veldanex.server.service;

/**
 * What a bundle tells the host program through the OSGi service registry: its help pages
 * ({title, path[, order]} rows) and the order of its menu.
 */
public interface IBundleInfoService {

	String[][] getHelpFileNodes();

	int getMenuOrder();
}
