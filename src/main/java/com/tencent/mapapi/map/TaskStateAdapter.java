/*
 * Adapts a SearchHost to TaskState by delegating name and activity. setResult maps 0 to SUCCESS
 * and any other status to FAIL, and a task is pending only while there is no response and the
 * status is TRYING.
 */
package com.tencent.mapapi.map;

final class TaskStateAdapter implements TaskState {
		final SearchHost owner;
		
		TaskStateAdapter(SearchHost host) {
			this.owner = host;
		}
		
		@Override
		public final String getName() {
			return owner.getName();
		}
		
		@Override
		public final void setResult(int status) {
			if(status == 0) {
				owner.status = RequestStatus.SUCCESS;
			} else {
				owner.status = RequestStatus.FAIL;
			}
		}
		
		@Override
		public final boolean isActive() {
			return owner.isActive();
		}
		
		@Override
		public final boolean isPending() {
			if(owner.response == null && owner.status == RequestStatus.TRYING) {
				return true;
			}
			return false;
		}
	}
