/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2;

/** ALL downloads on any connection; WIFI_ONLY waits while the connection is metered. */
public enum NetworkType { ALL, WIFI_ONLY }
