package com.util;

/**
 * Stand-in for the billing helper's result: a response code, 0 for success, and its meaning.
 */
public class IabResult
{
    private final int response;

    public IabResult(int response)
    {
        this.response = response;
    }

    public int getResponse()
    {
        return response;
    }

    public boolean isSuccess()
    {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        String meaning;
        switch (response)
        {
            case IabHelper.BILLING_RESPONSE_RESULT_OK: meaning = "OK"; break;
            case 3: meaning = "Billing service unavailable"; break;
            case 6: meaning = "Fatal error during the billing action"; break;
            case IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: meaning = "Item not owned"; break;
            case IabHelper.IABHELPER_USER_CANCELLED: meaning = "User cancelled"; break;
            // Codes not listed here fall to "Unknown error" in this stub, unlike the billing
            // helper, which describes each standard response code.
            default: meaning = "Unknown error"; break;
        }
        return meaning + " (response: " + response + ")";
    }
}
