/* Stand-in for the RongCloud IM SDK (an IM service that can't be had here). */
package io.rong.imlib.model;

public abstract class MessageContent {
}
