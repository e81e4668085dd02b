/*
 * Shows contracts in a RecyclerView, grouped into sections by status code. The secondary
 * constructor groups the list into a sorted map and flattens it into one list, where each
 * status-code String is followed by its contracts. The view type comes from the element's class,
 * so section rows and contract rows use different layouts and holders. Binding marks the current
 * contract, colours ceased ones orange, rounds corners by the row's place in its section and hides
 * empty address or name lines. Tapping the current contract reopens the drawer activity; tapping
 * another is passed to the listener.
 */
package com.zalvonex.dometcorse.ui.contracts

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.AbstractActivity
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.data.datamodels.responses.Contract
import com.zalvonex.dometcorse.data.datamodels.responses.EdlAdresse
import com.zalvonex.dometcorse.data.datamodels.responses.Status
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.StringHelper
import java.util.TreeMap

internal class ContractsAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keys are status codes in natural String order, which sets the order of sections on screen.
     */
    private val mDataMap = TreeMap<String, List<Contract>>()
    /**
     * Example: codes "B", "A", "B" for c1, c2, c3 give ["A", c2, "B", c1, c3], keeping input order
     * within each section.
     */
    private val mDataset: MutableList<Any> = ArrayList()
    /**
     * Taken from the first inflated contract row and reapplied to rows that are not ceased,
     * because a recycled holder may still be orange.
     */
    private lateinit var mNumContratColors: ColorStateList
    /**
     * A ConstantState lets each middle row get its own drawable through newDrawable instead of
     * sharing one instance.
     */
    private var mContainerBackground: Drawable.ConstantState? = null

    private var CONTRACT_VIEW_TYPE = 0
    private val SECTION_VIEW_TYPE = 1

    lateinit var list: List<Contract>
    lateinit var context: Context
    lateinit var presenter: ContractsPresenter<ContractsFragment>
    lateinit var listener: OnClickListener

    constructor(
        list: List<Contract>,
        context: Context,
        presenter: ContractsPresenter<ContractsFragment>,
        listener: OnClickListener
    ) : this() {
        this.list = list
        this.context = context
        this.presenter = presenter
        this.listener = listener

        for (contract in list) {
            if (mDataMap.containsKey(contract.status.code)) {
                val contracts: MutableList<Contract> =
                    ArrayList(mDataMap[contract.status.code] ?: continue)
                contracts.add(contract)
                mDataMap[contract.status.code] = contracts
            } else {
                val contracts: MutableList<Contract> = ArrayList()
                contracts.add(contract)
                mDataMap[contract.status.code] = contracts
            }
        }
        for (key in mDataMap.keys) {
            mDataset.add(key)
            if (mDataMap[key] != null) {
                mDataset.addAll(mDataMap[key]!!)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val d: RecyclerView.ViewHolder
        // Here i is the view type from getItemViewType, not a position.
        if (i == CONTRACT_VIEW_TYPE) {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.contract_item, parent, false)
            val h = ContractViewHolder(v)
            mNumContratColors = h.mClientNumContrat.textColors
            mContainerBackground = h.mContainer.background?.constantState
            d = h
        } else {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.contract_section_item, parent, false)
            d = SectionViewHolder(v)
        }
        return d
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val o = mDataset[i]
        if (o is Contract) {
            val c = o

            // The current contract, matched by id against the data manager, gets the subscribed
            // icon; the rest get the empty round one.
            if (c.id == presenter.dataManager.getCurrentContract()?.id) {
                (holder as ContractViewHolder).rightimg.setImageResource(R.drawable.souscrit)
            } else {
                (holder as ContractViewHolder).rightimg.setImageResource(R.drawable.empty_blue_round)
            }

            if (c.status.statusCode === Status.CESSE) {
                (holder as ContractViewHolder).mClientNumContrat
                    .setTextColor(ContextCompat.getColor(context, R.color.orange))
            } else {
                (holder as ContractViewHolder).mClientNumContrat.setTextColor(mNumContratColors)
            }

            // Example for ["A", c1, c2, c3]: c1 follows a header (rounded top), c2 is middle
            // (original background), c3 is last (rounded bottom, no separator); a lone contract
            // between headers is fully rounded.
            if ((mDataset.size == i + 1 || mDataset[i + 1] is String) && i > 0 && mDataset[i - 1] is String) {
                (holder as ContractViewHolder).mSeparator.visibility = View.GONE
                holder.mContainer
                    .setBackgroundResource(R.drawable.contract_item_bg_rounded)
            } else if (mDataset.size == i + 1 || mDataset[i + 1] is String) {
                (holder as ContractViewHolder).mSeparator.visibility = View.GONE
                holder.mContainer
                    .setBackgroundResource(R.drawable.contract_item_bg_rounded_bottom)
            } else if (i > 0 && mDataset[i - 1] is String) {
                (holder as ContractViewHolder).mSeparator.visibility = View.VISIBLE
                holder.mContainer
                    .setBackgroundResource(R.drawable.contract_item_bg_rounded_top)
            } else {
                (holder as ContractViewHolder).mSeparator.visibility = View.VISIBLE
                holder.mContainer.background = mContainerBackground?.newDrawable()
            }
            (holder as ContractViewHolder).mClientNumContrat.text =
                context.getString(R.string.contract_number, c.reference)
            // A missing address leaves every address line empty, so each is hidden.
            val adresse: EdlAdresse? = c.edl?.address
            holder.mClientAdress.text = StringHelper.capitalizeFirstLetters(adresse?.route ?: "")
            if (holder.mClientAdress.text.isEmpty()) {
                holder.mClientAdress.visibility = View.GONE
            } else {
                holder.mClientAdress.visibility = View.VISIBLE
            }

            holder.mClientCompAdress.text =
                StringHelper.capitalizeFirstLetters(adresse?.addressLine ?: "")
            if (holder.mClientCompAdress.text.isEmpty()) {
                holder.mClientCompAdress.visibility = View.GONE
            } else {
                holder.mClientCompAdress.visibility = View.VISIBLE
            }
            val pc = adresse?.postalCode ?: ""
            val cn = adresse?.city ?: "".capitalize()

            // With both parts empty the join gives " ", which is blank and hidden; "20000" with no
            // city gives "20000 ", which is shown.
            holder.mClientCommuneAdress.text = TextUtils.join(" ", listOf(pc, cn))
            if (holder.mClientCommuneAdress.text.isBlank()) {
                holder.mClientCommuneAdress.visibility = View.GONE
            } else {
                holder.mClientCommuneAdress.visibility = View.VISIBLE
            }

            holder.mClientName.text = StringHelper.capitalizeFirstLetters(TextUtils.join(
                " ",
                listOf(c.firstName ?: "", c.lastName ?: "")
            ))

            if (holder.mClientName.text.isBlank()) {
                holder.mClientName.visibility = View.GONE
            } else {
                holder.mClientName.visibility = View.VISIBLE
            }

            holder.mContainer.setOnClickListener {
                // Only when the context is an AbstractActivity does it clear the reload flag, open
                // the drawer activity and finish; in any other context the tap does nothing.
                if (c.id == presenter.dataManager.getCurrentContract()?.id) {

                    if(context is AbstractActivity){
                        SharedPreferencesHelper.saveReloadDashBoard(context,false)
                        DrawerActivity.openDrawerActivity(context as AbstractActivity)
                        (context as AbstractActivity).finish()
                    }

                } else {
                    // Switching to another contract is left to the listener.
                    listener.onClick(c)
                }
            }

        } else if (o is String) {
            (holder as SectionViewHolder).sectionName.setText(getSectionName(o))
            (holder as SectionViewHolder).icon.setBackgroundResource(getSectionIcon(o))
        }
    }

    /**
     * Only keys equal to the ACTIF or CESSE enum names get a label; any other key returns 0.
     */
    private fun getSectionName(sectionName: String): Int {
        return if (sectionName == Status.ACTIF.name) {
            R.string.active_contract
        } else if (sectionName == Status.CESSE.name) {
            R.string.ceased_contract
        } else 0
    }

    private fun getSectionIcon(sectionName: String): Int {
        return if (sectionName == Status.ACTIF.name) {
            R.drawable.ic_contrat_actif
        } else if (sectionName == Status.CESSE.name) {
            R.drawable.ic_contrat_cesse
        } else 0
    }

    /**
     * Anything that is not a Contract, that is each String key, is a section row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDataset[position] is Contract) {
            CONTRACT_VIEW_TYPE
        } else {
            SECTION_VIEW_TYPE
        }
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }
}
