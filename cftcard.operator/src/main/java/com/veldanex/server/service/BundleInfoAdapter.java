package com.veldanex.server.service;

/** The base that bundles extend to publish their IBundleInfoService. */
public abstract class BundleInfoAdapter implements IBundleInfoService {
}
