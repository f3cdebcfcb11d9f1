/*
 * Defers exporting a fixed list of entries through an export job's service to its target.
 */
package app.export

import app.entries.ExportEntry

class ExportEntriesAction(val exporter: ExportJob, val entries: List<ExportEntry>) : () -> Unit {
    override fun invoke() {
        exporter.run { service.export(target, entries) }
    }
}
