/*
 * Empty serializable type with no fields or methods, carrying no data.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

public class WorkBaseInfo implements Serializable {

}
