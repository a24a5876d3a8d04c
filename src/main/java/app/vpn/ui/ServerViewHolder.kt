package app.vpn.ui

import androidx.recyclerview.widget.RecyclerView
import databinding.DisabledAlertBinding

/**
 * Keeps the item binding so binding a row needs no view lookups.
 */
class ServerViewHolder(itemBinding: DisabledAlertBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    val binding: DisabledAlertBinding = itemBinding
}
