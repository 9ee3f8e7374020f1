// Stands in for the QQ SDK (com.tencent.tauth), which no registry serves: the error a listener gets.
package com.tencent.tauth;

public class UiError
{
}
