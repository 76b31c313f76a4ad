/*
 * Declares an activity for this package, inheriting all behaviour from startact.
 */
package jp.co.torrazo.magicxpa32;

import com.torrazo.core.startact;

public class DevActivity extends startact {
	
}
