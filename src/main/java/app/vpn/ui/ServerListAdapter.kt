/*
 * Binds a read-only list of servers into rows for the server list screen. Each row shows a flag,
 * the alias, a ping label and a selection mark, and gets a click listener built from the server
 * and the activity. Rows are inflated through the generated item binding, which the view holder
 * keeps for later binds.
 */
package app.vpn.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.fenrivia.sfs.vpn.ServerListActivity
import com.fenrivia.sfs.vpn.api.colorForLevel
import com.fenrivia.sfs.vpn.api.getFlagResource
import databinding.ServerItemBinding

class ServerListAdapter(
    private val activity: ServerListActivity,
    private val servers: List<Server>
) : RecyclerView.Adapter<ServerViewHolder>() {

    override fun getItemCount(): Int = servers.size

    override fun onBindViewHolder(viewHolder: ServerViewHolder, position: Int) {
        // A position past the end binds nothing and leaves whatever the recycled row last showed.
        if (position < servers.size) {
            val server = servers[position]
            val itemBinding = viewHolder.binding
            itemBinding.flagIcon.setImageResource(getFlagResource(server.countryCode))
            itemBinding.nameText.text = server.alias
            val pingText = itemBinding.pingText
            // The first row never shows a ping. For a later row, a delay of 120 shows "120ms"
            // coloured by colorForLevel, and a zero or negative delay shows "---" in white.
            if (position > 0) {
                if (server.delay > 0) {
                    pingText.text = "${server.delay}ms"
                    pingText.setTextColor(colorForLevel(server.delay))
                } else {
                    pingText.text = "---"
                    pingText.setTextColor(Color.WHITE)
                }
                pingText.visibility = View.VISIBLE
            } else {
                pingText.visibility = View.GONE
            }

            // With no server chosen yet, the first entry counts as selected
            val isSelected = ServerRepository.selectedServer?.let { it == server } ?: (position == 0)
            itemBinding.selectIcon.isSelected = isSelected
            itemBinding.root.setOnClickListener(
                ActionClickListener(server, activity, 1)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val itemBinding = ServerItemBinding.inflate(
            LayoutInflater.from(parent.context), null, false
        )
        return ServerViewHolder(itemBinding)
    }

}
