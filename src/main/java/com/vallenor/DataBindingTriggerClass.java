/*
 * Empty marker class whose annotation carries data-binding build info for this module.
 */
package com.vallenor;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
