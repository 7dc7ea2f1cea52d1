/*
 * Declares one mutable Int property, assignPartner, for implementers to provide.
 */
package com.dorratro.base.app.base.assign

interface IAssignPartnerPageNo{

    var assignPartner:Int
}
