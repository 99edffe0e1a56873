/*
 * Subclasses the library's EBNManagerService without adding or overriding any behaviour.
 */
package com.pelvarel.maxisgetit.service;

import com.briletro.ebn.EBNManagerService;

public class AppEBNManagerService extends EBNManagerService{
}
