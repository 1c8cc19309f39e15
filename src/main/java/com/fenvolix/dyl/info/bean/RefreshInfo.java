/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.fenvolix.dyl.info.bean;

public class RefreshInfo {

}
