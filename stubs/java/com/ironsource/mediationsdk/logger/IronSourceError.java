// Stand-in for IronSource's IronSourceError. The stand-in videos never fail, so none is made.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
