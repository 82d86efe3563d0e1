/*
 * Groups one address, one telephone, one e-mail and a contact method type as plain properties,
 * with nothing validated or defaulted, so every field is null until its setter runs. CustomerData
 * reads the first of these entries to fill in its own address, e-mail and telephone when those are
 * unset.
 */
package com.norvimex.bridge.bcore.business.representations;

public class ContactMethodData
{
    private AddressData address;
    private TelephoneData telephone;
    private EmailAddressData email;
    private ContactMethodTypeData contactMethodType;

    public AddressData getAddress()
    {
        return address;
    }

    public void setAddress(AddressData address)
    {
        this.address = address;
    }

    public TelephoneData getTelephone()
    {
        return telephone;
    }

    public void setTelephone(TelephoneData telephone)
    {
        this.telephone = telephone;
    }

    public ContactMethodTypeData getContactMethodType()
    {
        return contactMethodType;
    }

    public void setContactMethodType(ContactMethodTypeData contactMethodType)
    {
        this.contactMethodType = contactMethodType;
    }

    public EmailAddressData getEmail()
    {
        return email;
    }

    public void setEmail(EmailAddressData email)
    {
        this.email = email;
    }
}
