// Stand-in for IronSource's Placement. The stand-in reports no reward or click, so none is made.
package com.ironsource.mediationsdk.model;

public class Placement {
}
