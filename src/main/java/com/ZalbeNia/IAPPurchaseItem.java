/*
 * Holds one product's store ID and its type, with Type using IAPHelperInterface's TYPE constants.
 */
package com.ZalbeNia;

public class IAPPurchaseItem
{
    public String ID;
    public int Type;
}
