/*
 * Holds the inflated server row binding so the adapter can fill its views on each bind.
 */
package app.vpn.ui

import androidx.recyclerview.widget.RecyclerView
import databinding.ServerItemBinding

class ServerViewHolder(itemBinding: ServerItemBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    val binding: ServerItemBinding = itemBinding
}
