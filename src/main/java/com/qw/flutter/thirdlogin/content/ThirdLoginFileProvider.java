/*
 * Subclasses FileProvider without any changes, giving the library its own provider class.
 */
package com.qw.flutter.thirdlogin.content;

import androidx.core.content.FileProvider;

public final class ThirdLoginFileProvider extends FileProvider {

}
