/*
 * Declares an empty serializable type with no fields or methods of its own.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class ThirdDoLoginBean implements Serializable 
{
}
