/*
 * Connects Google Play in-app billing, through an IabHelper, to a Unity object named by
 * CallbackHandlerName, and reports each outcome with UnitySendMessage. Create builds the helper
 * and must come first. IAPInit runs setup; IAPQueryProducts parses a JSON product list into
 * purchaseItems, queries the inventory and consumes owned consumables; IAPBuy launches one
 * purchase, tracked in currentPurchase. Results arrive in asynchronous listeners that read the
 * shared static IAPHelper instance. Destroy disposes the helper and sets it to null, which the
 * inventory listener checks for.
 */
package com.ZalbeNia;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPHelperInterface
{
    /**
     * Only TYPE_CONSUMABLE is ever compared against, so any other Type value is treated as not
     * consumable.
     */
    public static final int TYPE_CONSUMABLE = 0;
    public static final int TYPE_NONCONSUMABLE = 1;
    public static final int TYPE_SUBSCRIPTION = 2;

    public static final String LOG_TAG = "IAPHelperInterface";
    public static final String OnInitSuccessMethodName = "OnInitSuccess";
    public static final String OnInitFailedMethodName = "OnInitFailed";
    public static final String OnQueryProductsSuccessMethodName = "OnQueryProductsSuccess";
    public static final String OnQueryProductsFailedMethodName = "OnQueryProductsFailed";
    public static final String OnPurchaseFailedMethodName = "OnPurchaseFailed";
    public static final String OnPurchaseCancelledMethodName = "OnPurchaseCancelled";
    public static final String OnPurchaseSuccessMethodName = "OnPurchaseSuccess";
    
    public static boolean EnableLogging = true;
    /**
     * Name of the Unity object that receives every callback sent below.
     */
    public static String CallbackHandlerName = "IAPHelper";
    public IabHelper iabHelper;
    public Inventory inventory;
    public IAPPurchaseItem currentPurchase;
    /**
     * Incremented before each launch and passed as the request code, so the first purchase uses 1.
     */
    public int purchaseCounter = 0;
    public Activity activity;
    public List<IAPPurchaseItem> purchaseItems = new ArrayList<IAPPurchaseItem>();
    public static IAPHelperInterface IAPHelper;


    /**
     * Drops the message when EnableLogging is false.
     */
    public static void Log(String message) {
        if (EnableLogging) {
            Log.d(LOG_TAG, message);
        }
    }
    
    public static void Create(Activity mainActivity, String paymentKey) {
        IAPHelper = new IAPHelperInterface();
        IAPHelper.iabHelper = new IabHelper(mainActivity, paymentKey);
        IAPHelper.activity = mainActivity;
    }
    
    /**
     * Setting the helper to null is what the inventory listener checks to stop work after
     * disposal.
     */
    public static void Destroy() {
        if(IAPHelper != null && IAPHelper.iabHelper != null) {
            IAPHelper.iabHelper.dispose();
            IAPHelper.iabHelper = null;
        }
    }

    /**
     * The result goes to OnInitSuccess with an empty string, or to OnInitFailed with the result
     * text.
     */
    public static void IAPInit() {
        IAPHelper.iabHelper.startSetup(
                new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            String msg = "Problem setting up In-app Billing: " + result;
                            Log(msg);
                            UnityPlayer.UnitySendMessage(CallbackHandlerName, OnInitFailedMethodName, msg);
                        } else {
                            // Hooray, IAB is fully set up!
                            UnityPlayer.UnitySendMessage(CallbackHandlerName, OnInitSuccessMethodName, "");
                        }
                    }
                });
    }

    /**
     * productsJson must be a JSON array of objects with a string ID and an int Type, for example
     * [{"ID":"coins","Type":0}].
     */
    public static void IAPQueryProducts(final String productsJson) {
        IAPHelper.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
            	 List<String> skulist = new ArrayList<String>();

        		try
        		{
        			JSONArray jArray = new JSONArray(productsJson);
        			// An empty array is reported to Unity as a query failure before purchaseItems
        			// is touched.
        			if (jArray.length() == 0)
        			{
        				Log("Array length is empty. Cant query for objects");
        				UnityPlayer.UnitySendMessage(CallbackHandlerName, OnQueryProductsFailedMethodName,"Array length is empty. Cant query for objects");
        				return;
        			}
        			
        			// Replaces the previous list, so the consumable checks after this query use
        			// only these items.
        			IAPHelper.purchaseItems.clear();
        			
        			for (int i = 0; i < jArray.length(); i++) 
        			{
        				JSONObject jObject = jArray.getJSONObject(i);
        				
        				IAPPurchaseItem newItem = new IAPPurchaseItem();
        				
        				newItem.ID = jObject.getString("ID");
        				newItem.Type = jObject.getInt("Type");
        				
        				IAPHelper.purchaseItems.add(newItem);
        				
        				skulist.add(jObject.getString("ID"));
        	        }
        		} 
        		catch (JSONException e) 
        		{
        			// A malformed entry only logs and returns; Unity gets no callback and the
        			// inventory is not queried.
        			Log("IAPQueryProducts Json Exception");
        			return;
        		}
        		
            	IAPHelper.iabHelper.queryInventoryAsync(true, skulist, new IabHelper.QueryInventoryFinishedListener() 
            	{
            		@Override
        			public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        			{
        				if (IAPHelper.iabHelper == null) 
        				{
        					return;//detect we've been disposed of
        				}
        				
        				// Is it a failure?
        		        if (result.isFailure()) {
        		        	Log("Failed to query inventory: " + result);
        		        	UnityPlayer.UnitySendMessage(CallbackHandlerName, OnQueryProductsFailedMethodName,"Failed to query inventory: " + result);
        		        	
        		            return;
        		        }
        		        
        		        IAPHelper.inventory = inventory;
        		        // Success is sent before consumption starts, and consume results are only
        		        // logged.
        		        UnityPlayer.UnitySendMessage(CallbackHandlerName, OnQueryProductsSuccessMethodName,"");
        		        
        		        //consume all consumables
        		        for (int i = 0; i < IAPHelper.purchaseItems.size(); i++)
        				{
        					IAPPurchaseItem currentItem = IAPHelper.purchaseItems.get(i);
        					
        					// Example: if items A (Type 0) and B (Type 1) are both owned, only A
        					// is consumed; an unowned consumable is skipped.
        					if (currentItem.Type != TYPE_CONSUMABLE)
        		        	{
        		        		continue;//dont consume non consumables
        		        	}
        					if (!inventory.hasPurchase(currentItem.ID))
                		    {
                		    	continue;//no consume if you dont own it :)
                		    }
        		        	
        		        	IAPHelper.iabHelper.consumeAsync(inventory.getPurchase(currentItem.ID), mConsumeFinishedListener);
        				}
        		        

        			}
            	});
            }
        });
    }
    
    public static void IAPBuy(String productID) {
        try
        {
        	// productID is a JSON object with ID and Type, the same shape as one query entry, not
        	// a bare SKU.
        	JSONObject jObject = new JSONObject(productID);
        	IAPHelper.currentPurchase = new IAPPurchaseItem();
        	IAPHelper.currentPurchase.ID = jObject.getString("ID");
        	IAPHelper.currentPurchase.Type = jObject.getInt("Type");
        	IAPHelper.purchaseCounter++;
        }
        catch (JSONException e) 
		{
			// No purchase is launched and Unity gets no callback.
			Log("InAppBuy Json Exception");
			return;
		}
        Log("Launching " + IAPHelper.purchaseCounter + ". purchase: " + IAPHelper.currentPurchase.ID);
        IAPHelper.iabHelper.launchPurchaseFlow(IAPHelper.activity, IAPHelper.currentPurchase.ID, IAPHelper.purchaseCounter, new IabHelper.OnIabPurchaseFinishedListener() {
        	@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				// Stays empty when the purchase or its SKU is missing, so the callbacks then carry
				// an empty string.
				String tsku = "";
				if (purchase != null && !TextUtils.isEmpty(purchase.getSku())) {
					tsku = purchase.getSku();
				}
				Log("onIabPurchaseFinished: currentId: " + IAPHelper.currentPurchase.ID + ", from purchase: " + tsku);
				if (result.isFailure()) 
				{
					// Special case for user cancel
					if (result.getResponse() == -1005) {
						Log("USER CANCELED");
						UnityPlayer.UnitySendMessage(CallbackHandlerName, OnPurchaseCancelledMethodName, tsku);
					} else {
						// handle error
						Log("Error purchasing: " + result);
						UnityPlayer.UnitySendMessage(CallbackHandlerName, OnPurchaseFailedMethodName, tsku);
					}
					IAPHelper.currentPurchase = null;
				} 
				else if (!(IAPHelper.currentPurchase.ID.equals(tsku))) 
				{
					// A successful result whose SKU differs from the requested ID is reported as a
					// failure, and nothing is consumed.
					UnityPlayer.UnitySendMessage(CallbackHandlerName, OnPurchaseFailedMethodName, "Invalid sku! Expected: "+IAPHelper.currentPurchase.ID+ ", got: "+tsku);
					IAPHelper.currentPurchase = null;
				}
				else 
				{
					UnityPlayer.UnitySendMessage(CallbackHandlerName, OnPurchaseSuccessMethodName, tsku);
					// Unity is told of the success before consumption starts, so a consumable is
					// consumed right after that message is sent.
					if(IAPHelper.currentPurchase.Type == TYPE_CONSUMABLE) {
						// Only consumables get consumed
						IAPHelper.iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
						Log("Starting consume for item: " + tsku);
					}
					// Every branch clears currentPurchase, while the log line and the checks above
					// read it first, so it must still hold this purchase when the listener runs.
					IAPHelper.currentPurchase = null;
				}
			}
        });
    }
    
    /**
     * Shared by the inventory query and IAPBuy; it only logs the SKU and whether consumption
     * succeeded, and sends nothing to Unity.
     */
    public static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	String tsku = "";
        	if (purchase != null && !TextUtils.isEmpty(purchase.getSku())) {
        		tsku = purchase.getSku();
        	}
            Log("Consume for item : " + tsku + " was " + result.isSuccess());
        }
    };
}
