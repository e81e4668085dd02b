/*
 * Row holder for a contract, looking up its views once on creation; each !! throws if the inflated
 * layout lacks that id.
 */
package com.zalvonex.dometcorse.ui.contracts

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R

internal class ContractViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val mClientNumContrat: TextView = v.findViewById(R.id.client_num_contract)!!
    val mClientName: TextView = v.findViewById(R.id.drawer_user_name)!!
    val mClientAdress: TextView = v.findViewById(R.id.drawer_user_adress)!!
    val mClientCompAdress: TextView = v.findViewById(R.id.drawer_user_comp_adress)!!
    val mClientCommuneAdress: TextView = v.findViewById(R.id.drawer_user_commune_cop)!!
    val mSeparator: View = v.findViewById(R.id.separator)!!
    val rightimg: ImageView = v.findViewById(R.id.rightimg)!!
    val mContainer: RelativeLayout = v.findViewById(R.id.container)!!
}
