/*
 * Holds a SUCCESS string and a nested DATABean with three string fields, maxcashmoney, txParamRate
 * and qgbquantity, each with a plain getter and setter.
 */
package com.dorlalia.kewaiwang.bean;

public class CashroadBean
{

    private DATABean DATA;
    private String SUCCESS;

    public DATABean getDATA()
    {
        return DATA;
    }

    public void setDATA(DATABean DATA)
    {
        this.DATA = DATA;
    }

    public String getSUCCESS()
    {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS)
    {
        this.SUCCESS = SUCCESS;
    }

    public static class DATABean
    {

        /**
         * All three values are strings, so any arithmetic between them needs parsing by the
         * caller, who must also handle null when a field was never set.
         */
        private String maxcashmoney;
        private String txParamRate;
        private String qgbquantity;

        public String getMaxcashmoney()
        {
            return maxcashmoney;
        }

        public void setMaxcashmoney(String maxcashmoney)
        {
            this.maxcashmoney = maxcashmoney;
        }

        public String getTxParamRate()
        {
            return txParamRate;
        }

        public void setTxParamRate(String txParamRate)
        {
            this.txParamRate = txParamRate;
        }

        public String getQgbquantity()
        {
            return qgbquantity;
        }

        public void setQgbquantity(String qgbquantity)
        {
            this.qgbquantity = qgbquantity;
        }
    }
}
